/*
 * Holds the token that QiNiuManager passes with each file upload.
 */
package cn.com.dorlevex.app.model;

public class UploadToken {
    public String uploadToken;

    public UploadToken() {
    }
}
