/*
 * Holds one image's local path, remote path, status code and upload progress.
 */
package com.module.core.bean;

/**
 * 一张待上传/已上传图片的状态, SimpleDraweeViewProgress 按它画上传进度
 */
public class UploadImageStatus {
    /** 本地路径 */
    public String path;
    /** 上传后服务器上的地址 */
    public String servicePath;
    /** 0: finished, 1: ready, 2: uploading, 3: success, 4: failed */
    public int status;
    /** 上传进度 0-100 */
    public int progress;

    /** 待上传的本地图片 */
    public UploadImageStatus(String path) {
        // A local image starts in status 1, ready to upload.
        this.path = path;
        this.status = 1;
    }

    /** 已在服务器上的图片 */
    public UploadImageStatus(String url, int progress) {
        // A remote image starts in status 3, success, with the given progress.
        this.servicePath = url;
        this.progress = progress;
        this.status = 3;
    }
}
