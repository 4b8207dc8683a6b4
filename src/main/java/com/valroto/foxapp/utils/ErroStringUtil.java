package com.valroto.foxapp.utils;

import com.valroto.foxapp.api.CommonBuffer;

import java.util.Map;

/**
 * Text for an API error number from the error table loaded at start, in the language of
 * Utils.getLanguage() (English when that language has no table), or the number itself when no
 * text is known.
 */
public class ErroStringUtil {

    public static String getCodeString(int errno) {
        Map<String, Map<String, String>> buff = CommonBuffer.getErrBuff();
        if (buff != null) {
            Map<String, String> messages = buff.get(Utils.getLanguage());
            if (messages == null) {
                messages = buff.get("en");
            }
            if (messages != null && messages.get(String.valueOf(errno)) != null) {
                return messages.get(String.valueOf(errno));
            }
        }
        return String.valueOf(errno);
    }
}
