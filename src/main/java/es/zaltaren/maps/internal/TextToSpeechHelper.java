/*
 * Process-wide text-to-speech wrapper held in one static instance. init creates the engine, and
 * once the engine reports success, the language is set from the default locale. speak returns
 * without speaking while no engine has been created, and each call replaces whatever is already
 * queued. shutdown releases the engine.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

public class TextToSpeechHelper {

    public static final TextToSpeechHelper INSTANCE = new TextToSpeechHelper();

    public android.speech.tts.TextToSpeech tts;

    public static void init(Context context) {
        getInstance().initTts(context);
    }

    public static TextToSpeechHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Maps the default language to a language_country code: ja gives ja_JP, es gives es_ES, French
     * gives fr_FR, and anything else gives en_US.
     */
    public String getLocaleCode() {
        String language = java.util.Locale.getDefault().getLanguage();
        if (language.equalsIgnoreCase("ja")) {
            return "ja_JP";
        } else if (language.equalsIgnoreCase("es")) {
            return "es_ES";
        } else if (language.equalsIgnoreCase(java.util.Locale.FRENCH.getLanguage())) {
            return java.util.Locale.FRANCE.toString();
        } else {
            return java.util.Locale.US.toString();
        }
    }

    public void speak(String text) {
        if (tts == null) {
            new StringBuilder().append("speak: ").append("TextToSpeech not initialized. You must call init() first");
            return;
        }
        tts.speak(text, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null, "message");
    }

    public void initTts(Context context) {
        tts = new android.speech.tts.TextToSpeech(
                context,
                status -> {
                    new StringBuilder().append("TextToSpeech initialized: ").append(status);
                    if (status == android.speech.tts.TextToSpeech.SUCCESS) {
                        // Every code from getLocaleCode has exactly one underscore, so the split
                        // always yields a language and a country.
                        String[] localeParts = getLocaleCode().split("_");
                        int langAvailable = tts.setLanguage(
                                new java.util.Locale(localeParts[0], localeParts[1])
                        );
                        new StringBuilder().append("setlanguage() result: ").append(langAvailable);
                    }
                }
        );
    }

    public void shutdown() {
        if (tts != null) {
            tts.shutdown();
        }
    }
}
