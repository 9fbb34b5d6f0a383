package com.ralbetec.jalnoren.network.encrypt;

/**
 * Encryption type, kept by BBNetwork as set.
 */
public enum EncryptTypeEnum {
}
