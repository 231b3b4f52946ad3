/*
 * Keeps six independent String values, each behind one getter and one setter, with no logic
 * between them; every field starts null and returns exactly what was last set.
 */
package com.dalvelor.lingceed.entity;

public class SummaryBean implements AppType {

    private String topic;
    private String vocab;
    private String teachingBook;
    /**
     * The grammer spelling carries into the accessor names, so JavaBeans tools report this
     * property as grammerSentence.
     */
    private String grammerSentence;
    /**
     * otherBookName and otherSupplementsLessonInfo are stored separately from teachingBook;
     * setting one leaves the others unchanged.
     */
    private String otherBookName;
    private String otherSupplementsLessonInfo;


    public String getOtherSupplementsLessonInfo() {
        return otherSupplementsLessonInfo;
    }

    public void setOtherSupplementsLessonInfo(String otherSupplementsLessonInfo) {
        this.otherSupplementsLessonInfo = otherSupplementsLessonInfo;
    }
    public String getGrammerSentence() {
        return grammerSentence;
    }

    public void setGrammerSentence(String grammerSentence) {
        this.grammerSentence = grammerSentence;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getVocab() {
        return vocab;
    }

    public void setVocab(String vocab) {
        this.vocab = vocab;
    }

    public String getTeachingBook() {
        return teachingBook;
    }

    public void setTeachingBook(String teachingBook) {
        this.teachingBook = teachingBook;
    }

    public String getOtherBookName() {
        return otherBookName;
    }

    public void setOtherBookName(String otherBookName) {
        this.otherBookName = otherBookName;
    }


}
