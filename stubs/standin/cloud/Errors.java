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
    public static final int PLANT_UNKNOWN = 41930;
    /** A device another plant holds: the app offers to create a new plant for it (c/v1/plant/create). */
    public static final int DEVICE_BOUND = 41934;
    public static final int ACCOUNT_EXISTS = 41803;
    public static final int CAPTCHA_WRONG = 41804;
    public static final int NO_CONTACT = 41805;
    public static final int CODE_UNKNOWN = 41820;

    static final Map<String, Map<String, String>> MESSAGES = new LinkedHashMap<>();

    static {
        Map<String, String> en = new LinkedHashMap<>();
        en.put("0", "Success");
        en.put("" + ACCOUNT_EXISTS, "User already exists");
        en.put("" + CAPTCHA_WRONG, "Wrong or expired verification code");
        en.put("" + NO_CONTACT, "The account has no e-mail or phone");
        en.put("" + CODE_UNKNOWN, "Invitation code does not exist");
        en.put("" + PARAMETER, "Missing or invalid parameter");
        en.put("" + ACCOUNT_UNKNOWN, "User does not exist");
        en.put("" + PASSWORD_WRONG, "Wrong password");
        en.put("" + SIGNATURE, "Invalid request signature");
        en.put("" + TOKEN_MISSING, "Please log in");
        en.put("" + TOKEN_INVALID, "Login expired, please log in again");
        en.put("" + PLANT_UNKNOWN, "Plant does not exist");
        en.put("" + DEVICE_BOUND, "The device is bound to another plant");
        MESSAGES.put("en", en);
        Map<String, String> zh = new LinkedHashMap<>();
        zh.put("0", "成功");
        zh.put("" + ACCOUNT_EXISTS, "用户已存在");
        zh.put("" + CAPTCHA_WRONG, "验证码错误或已过期");
        zh.put("" + NO_CONTACT, "该账户没有邮箱或电话");
        zh.put("" + CODE_UNKNOWN, "邀请码不存在");
        zh.put("" + PARAMETER, "参数缺失或无效");
        zh.put("" + ACCOUNT_UNKNOWN, "用户不存在");
        zh.put("" + PASSWORD_WRONG, "密码错误");
        zh.put("" + SIGNATURE, "请求签名无效");
        zh.put("" + TOKEN_MISSING, "请登录");
        zh.put("" + TOKEN_INVALID, "登录已失效，请重新登录");
        zh.put("" + PLANT_UNKNOWN, "电站不存在");
        zh.put("" + DEVICE_BOUND, "设备已绑定到其他电站");
        MESSAGES.put("zh_CN", zh);
    }

    static String text(String lang, int errno) {
        Map<String, String> texts = MESSAGES.containsKey(lang) ? MESSAGES.get(lang) : MESSAGES.get("en");
        String text = texts.get("" + errno);
        return text != null ? text : MESSAGES.get("en").get("" + errno);
    }
}
