/*
 * Computes SHA-1 fingerprints of a package's signing certificates through PackageManager and
 * formats each digest as uppercase hex pairs joined by colons. Every call with a non-null context
 * replaces the list stored under the key "SHA1" in the shared static cache, then returns the
 * list's first entry.
 */
package com.dalnetro.anygoapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class SignatureUtils {

    // 签名缓存
    public static final HashMap signatureCache = new HashMap<String, ArrayList<String>>();

    /**
     * 获取指定包的 SHA-1 证书签名（冒号分隔的大写十六进制）
     * 如果应用程序包含了多个签名，返回第一个；context 为空或没有签名时返回空字符串
     */
    public static String getSignatureSha1(Context context, String packageName) {
        String signatureByteString = "";
        Signature[] signs = null;
        ArrayList<String> signatureList = null;
        if (context != null) {
            signatureList = new ArrayList<>();
            try {
                try {
                    signs = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                } catch (Exception e) {
                    Log.e("a", "getSignatures: " + e.getMessage());
                }
                // If getPackageInfo threw, signs is still null, so this loop throws and the outer
                // catch logs it. The empty list is still cached, and the method returns an empty
                // string.
                for (Signature signature : signs) {
                    // 遍历得到签名的二进制数组，转为SHA1信息
                    byte[] signatureBytes = signature.toByteArray(); //取其签名二进制数组进行SHA1运算后转成String
                    // This is reset for each signature, so a failed digest adds "error!" to the
                    // list rather than repeating the previous entry's value.
                    signatureByteString = "error!";
                    MessageDigest messageDigest = null;
                    try {
                        messageDigest = MessageDigest.getInstance("SHA1");
                        if (messageDigest != null) {
                            byte[] digest = messageDigest.digest(signatureBytes);
                            StringBuilder stringBuilder = new StringBuilder();
                            for (byte bt : digest) {
                                //与运算
                                int v = bt & 0xFF;
                                //或运算
                                v = v | 0x100;
                                // OR-ing with 0x100 always yields three hex digits, so
                                // substring(1, 3) keeps exactly two. For byte 0x0A, v becomes
                                // 0x10A, giving "10a", which is appended as "0A:".
                                stringBuilder.append(Integer.toHexString(v).substring(1, 3).toUpperCase()).append(":");
                            }
                            //去除最后一个：号
                            signatureByteString = stringBuilder.substring(0, stringBuilder.length() - 1);
                        }
                    } catch (Exception e) {
                        Log.e("a", "getSignatureByteString: " + e.getMessage());
                    }
                    signatureList.add(signatureByteString);
                }
            } catch (Exception e) {
                Log.e("a", "getSignInfo: " + e.getMessage());
            }
            //缓存签名数字证书信息
            signatureCache.put("SHA1", signatureList);
        }
        // A null context leaves signatureList null and skips caching, so the result is an empty
        // string.
        if (signatureList != null && signatureList.size() != 0) {
            return signatureList.get(0);
        }
        return "";
    }
}
