/*
 * Defines the theme values read from JSON by Gson. Colours go through ColorAdapter so that a field
 * can hold either a number or a colour string, and always ends up as an int Android can use.
 */
package model;

import android.graphics.Color;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Colours are ARGB ints; in JSON either numbers or "#RRGGBB"/"#AARRGGBB" strings. */
public class ThemeModel {
    /**
     * Boxed Integer leaves a colour null when it is absent or JSON null, unlike the float fields,
     * which default to 0.
     */
    @JsonAdapter(ColorAdapter.class) public Integer primaryColor;
    @JsonAdapter(ColorAdapter.class) public Integer accentColor;
    @JsonAdapter(ColorAdapter.class) public Integer toolbarColor;
    @JsonAdapter(ColorAdapter.class) public Integer backgroundColor;
    @JsonAdapter(ColorAdapter.class) public Integer buttonColor;
    @JsonAdapter(ColorAdapter.class) public Integer textColor;
    @JsonAdapter(ColorAdapter.class) public Integer errorColor;
    @JsonAdapter(ColorAdapter.class) public Integer linkColor;
    public String fontFamily;
    public float buttonCornerRadius;
    public float headerHeight;
    public float bannerHeight;
    public float imageHeight;
    public float imageSpacing;

    public static class ColorAdapter extends TypeAdapter<Integer> {
        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            // Writes a number even when the value came from a string, so a read then write turns
            // "#FF0000" into its int.
            out.value(value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Reading a long and then casting keeps the low 32 bits, so an unsigned value such as
            // 4294901760 (0xFFFF0000) becomes the negative int that Color uses.
            if (in.peek() == JsonToken.NUMBER) return (int) in.nextLong();
            // Color.parseColor also accepts some colour names and throws IllegalArgumentException
            // for text it cannot read.
            return Color.parseColor(in.nextString());
        }
    }
}
