package com.dalvelor.lingceed.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Random;

/**
 * The picture code of the "forgot ID/password" screens: a few random upper-case letters and
 * digits drawn on a bitmap with some noise. Checked on the phone only.
 */
public class CodeUtils {

    // Upper case and digits only, since the input is upper-cased before the compare.
    // 0/O and 1/I are left out so the picture reads unambiguously.
    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();

    /**
     * 32 symbols in 4 places give 32^4 = 1,048,576 possible codes.
     */
    private static final int LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int FONT_SIZE = 52;
    private static final int LINES = 4;

    /**
     * One shared instance, so getCode always answers for the last picture drawn, whichever screen
     * drew it.
     */
    private static CodeUtils instance;

    private final Random random = new Random();
    private String code = "";

    public static synchronized CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    /** Makes a new code and returns its picture; getCode() then gives the code. */
    public Bitmap createCodeBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        // The code is replaced before drawing, so an earlier picture no longer matches.
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // 200 / 5 = 40px per slot, with one slot's width left spare. Jitter adds 0..12px, so the
        // first letter starts at 20..32 and the last at 140..152.
        int step = WIDTH / (LENGTH + 1);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            // Skew lies in -0.5..0.5.
            paint.setTextSkewX(random.nextFloat() - 0.5f);
            float x = step / 2f + i * step + random.nextInt(step / 3);
            // Baseline is about 57 ± 5px, which keeps 52px glyphs inside the 80px height.
            float y = HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(11) - 5;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }

        // noise lines across the text
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINES; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /** The code of the last picture. */
    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Channels stay below 160, so every colour is darker than the 238 grey background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
