package com.bratarex.core.config;

/**
 * The server's address: the system property "bratarex.base_url", by default the stand-in server
 * (stubs/stub/TaskServer.java) on this machine's loopback.
 */
public interface BasicConfig {
    String BASE_URL = System.getProperty("bratarex.base_url", "http://127.0.0.1:8765");
}
