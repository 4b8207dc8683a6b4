/*
 * Plain static fields with no locking, so the values last only as long as the process and readers
 * see whatever was set last.
 */
package com.valroto.foxapp.api;

import java.util.Map;

/**
 * Process-wide values shared between screens: the error texts per language from
 * c/v0/errors/message, and whether a plant was just created or updated.
 */
public class CommonBuffer {

    /**
     * Null until setErrBuff is called.
     */
    private static Map<String, Map<String, String>> errBuff;
    /**
     * False until set, and it stays true until something sets it back.
     */
    private static boolean newPlantsuccess;

    public static Map<String, Map<String, String>> getErrBuff() {
        return errBuff;
    }

    public static void setErrBuff(Map<String, Map<String, String>> errBuff) {
        CommonBuffer.errBuff = errBuff;
    }

    public static boolean getNewPlantsuccess() {
        return newPlantsuccess;
    }

    public static void setNewPlantsuccess(boolean newPlantsuccess) {
        CommonBuffer.newPlantsuccess = newPlantsuccess;
    }
}
