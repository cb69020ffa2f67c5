/*
 * Holds the player's persistent progress and settings and moves them to and from an encrypted
 * string. toString builds a versioned JSON object, encrypts it with AesCipher under a fixed key
 * and caches the hex result in encodedData; saveTo writes that string to SharedPreferences. The
 * constructors start from defaults, and parseJson decrypts and reads the same keys back, falling
 * back to defaults on failure.
 */
package com.calsavo.drrocket;

import android.content.SharedPreferences;

import com.calsavo.drrocket.util.AesCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveData {
    public String bestScore;
    public String scoreTag;
    public int unlockStage;
    public int crashCount;
    public boolean musicDisabled;
    public boolean soundDisabled;
    public String encodedData;
    public SaveData() {
        unlockStage = 1;
        crashCount = 0;
        bestScore = "0";
        scoreTag = "";
        encodedData = null;
    }
    public SaveData(SharedPreferences prefs, String key) {
        unlockStage = 1;
        crashCount = 0;
        bestScore = "0";
        scoreTag = "";
        encodedData = null;
        // A missing key yields the empty string, which parseJson treats as no save, keeping the
        // defaults.
        parseJson(prefs.getString(key, ""));
    }
    public SaveData(byte[] data) {
        unlockStage = 1;
        crashCount = 0;
        bestScore = "0";
        scoreTag = "";
        encodedData = null;
        if(data == null)
            return;
        // Bytes are decoded with the platform default charset; null data keeps the defaults.
        parseJson(new String(data));
    }
    public void reset() {
        bestScore = "0";
        scoreTag = "";
        soundDisabled = musicDisabled = false;
        unlockStage = 1;
        crashCount = 0;
    }
    public void saveTo(SharedPreferences prefs, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, toString());
        // commit writes synchronously, and its result is ignored.
        editor.commit();
    }
    public void parseJson(String json) {
        // Loading only happens while unlockStage is 1; once a save with a higher stage has been
        // read, later calls leave the object unchanged.
        if(unlockStage == 1) {
            // Clearing first means a decryption or JSON parse failure leaves all defaults.
            reset();
            if (json != null && !json.trim().equals("")) {
                String decrypted;
                try {
                    decrypted = AesCipher.decrypt("SAVE_KEY_PLACEHOLDER", json);
                } catch (Exception e) {
                    return;
                }
                if (decrypted != null && !decrypted.trim().equals("")) {
                    JSONObject process;
                    try {
                        process = new JSONObject(decrypted);
                    } catch (JSONException e) {
                        return;
                    }
                    // Fields are read in order, so a missing or mistyped key keeps the values
                    // already read and defaults for the rest; a version other than 1.0 throws
                    // before any read and is swallowed by the last catch.
                    try {
                        String version = process.getString("version");
                        if (!version.equals("1.0")) {
                            throw new RuntimeException("Unexpected loot format " + version);
                        }
                        bestScore = process.getString("strBestScore");
                        scoreTag = process.getString("strScoreTag");
                        unlockStage = process.getInt("iUnlockStage");
                        crashCount = process.getInt("iCrashCount");
                        musicDisabled = process.getBoolean("musicDisabled");
                        soundDisabled = process.getBoolean("soundDisabled");
                    } catch (JSONException e) {
                    } catch (NumberFormatException e) {
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
    @Override
    public String toString() {
        try {
            JSONObject label = new JSONObject();
            label.put("version", "1.0");
            label.put("strBestScore", bestScore);
            label.put("strScoreTag", scoreTag);
            label.put("iUnlockStage", unlockStage);
            label.put("iCrashCount", crashCount);
            label.put("musicDisabled", musicDisabled);
            label.put("soundDisabled", soundDisabled);
            // Encryption failures and JSON errors both surface as RuntimeException, so saveTo
            // callers see an unchecked error.
            encodedData = AesCipher.encrypt("SAVE_KEY_PLACEHOLDER",
                    label.toString());
            return encodedData;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Error converting save data to JSON.", e);
        } catch (Exception e) {
            throw new RuntimeException("Error converting save data to JSON.", e);
        }
    }
}
