/*
 * Pairs a message with its exception, both stored as passed with no null check.
 */
package com.e.a.model;

/**
 * 封装错误信息和原始异常实体
 */
public class ErrorInfo {
    private String message;
    private Exception error;

    public ErrorInfo(String message, Exception error) {
        this.message = message;
        this.error = error;
    }
}
