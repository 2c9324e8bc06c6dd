package app.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;

import java.io.IOException;
import java.util.Locale;

/**
 * The texts of the current language, read from lang/translations.properties, where each key is
 * the language code, a dot and the text's name (e.g. "de.Gallery"). The code is also the name of
 * the language's flag in the bonus atlas. Starts in the device language when it is translated,
 * otherwise in English.
 */
public class Language {

    private final ObjectMap<String, String> texts = new ObjectMap<String, String>();
    private String code;

    public Language() {
        try {
            PropertiesUtils.load(texts, Gdx.files.internal("lang/translations.properties").reader("UTF-8"));
        } catch (IOException e) {
            throw new GdxRuntimeException(e);
        }
        String device = Locale.getDefault().getLanguage();
        code = texts.containsKey(device + ".Header") ? device : "en";
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Returns the text named key in this language, or key itself when it has none. */
    public String translate(String key) {
        return texts.get(code + "." + key, key);
    }

    public String getFontPath() {
        return translate("Font");
    }

    /** The font's default characters and every character of this language's texts. */
    public String getCharacters() {
        StringBuilder characters = new StringBuilder(FreeTypeFontGenerator.DEFAULT_CHARS);
        for (ObjectMap.Entry<String, String> text : texts)
            if (text.key.startsWith(code + "."))
                characters.append(text.value);
        return characters.toString();
    }

    public String getHeaderText() {
        return translate("Header");
    }

    public String getCountdownTitle() {
        return translate("Countdown");
    }

    public String getRateMessage() {
        return translate("RateMe");
    }

    public String getYesText() {
        return translate("Yes");
    }

    public String getNoText() {
        return translate("No");
    }
}
