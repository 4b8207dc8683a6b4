/*
 * Envelope every API reply is parsed into: errno 0 means success, result holds the typed payload,
 * and getMsg turns errno into text.
 */
package com.valroto.foxapp.api;

import com.google.gson.annotations.Expose;

import com.valroto.foxapp.utils.ErroStringUtil;
import com.valroto.foxapp.utils.Utils;

import java.util.Map;

public class BaseResponse<T> {
    private String msg;
    /**
     * The Gson instances built in ApiManager never enable excludeFieldsWithoutExposeAnnotation, so
     * these markers leave parsing unchanged and msg is read too.
     */
    @Expose
    private int errno;
    @Expose
    private T result;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * Only errno 404 returns the server's msg. Other codes look up the cached CommonBuffer table
     * for the current language by errno as a string (errno 7 looks up "7"), falling back to
     * ErroStringUtil when nothing is cached or no table exists for that language.
     */
    public String getMsg() {

        if(errno==404){
            return msg;
        }
        if (CommonBuffer.getErrBuff() == null) {
            return ErroStringUtil.getCodeString(errno);
        }
        String lang = Utils.getLanguage();
        Map<String, String> errorMap = (Map) CommonBuffer.getErrBuff().get(lang);//check locality
        String msgLang;
        if (errorMap != null) {
            msgLang = errorMap.get(String.valueOf(this.errno));
        } else {
            Map<String, String> enMap = (Map) CommonBuffer.getErrBuff().get("en");
            msgLang = ErroStringUtil.getCodeString(errno);
        }
        return msgLang;
    }

    public boolean isSuccess() {
        return errno == 0;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
