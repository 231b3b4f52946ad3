package com.dalvelor.lingceed.entity;

import java.io.Serializable;

/**
 * 定义前端JSON数据解析出来的类型接口
 * Java中还有一个空的接口是类型标签，可以起到标识对象类型的作用
 */
public interface AppType extends Serializable {

}
