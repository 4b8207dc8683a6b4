// Stand-in for the maker's cloud error table (c/v0/errors/message): the stand-in's own error
// numbers and their texts per language, as the app loads them at start.
package standin.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

public class Errors {

    public static final int PARAMETER = 40000;
    public static final int ACCOUNT_UNKNOWN = 41801;
    public static final int PASSWORD_WRONG = 41802;
    public static final int SIGNATURE = 41807;
    /** 41808 and 41809 make the app drop the saved user and open Login. */
    public static final int TOKEN_MISSING = 41808;
    public static final int TOKEN_INVALID = 41809;

    static final Map<String, Map<String, String>> MESSAGES = new LinkedHashMap<>();

    static {
        Map<String, String> en = new LinkedHashMap<>();
        en.put("" + PARAMETER, "Missing or invalid parameter");
        en.put("" + ACCOUNT_UNKNOWN, "User does not exist");
        en.put("" + PASSWORD_WRONG, "Wrong password");
        en.put("" + SIGNATURE, "Invalid request signature");
        en.put("" + TOKEN_MISSING, "Please log in");
        en.put("" + TOKEN_INVALID, "Login expired, please log in again");
        MESSAGES.put("en", en);
        Map<String, String> zh = new LinkedHashMap<>();
        zh.put("" + PARAMETER, "参数缺失或无效");
        zh.put("" + ACCOUNT_UNKNOWN, "用户不存在");
        zh.put("" + PASSWORD_WRONG, "密码错误");
        zh.put("" + SIGNATURE, "请求签名无效");
        zh.put("" + TOKEN_MISSING, "请登录");
        zh.put("" + TOKEN_INVALID, "登录已失效，请重新登录");
        MESSAGES.put("zh_CN", zh);
    }

    static String text(String lang, int errno) {
        Map<String, String> texts = MESSAGES.containsKey(lang) ? MESSAGES.get(lang) : MESSAGES.get("en");
        String text = texts.get("" + errno);
        return text != null ? text : MESSAGES.get("en").get("" + errno);
    }
}
