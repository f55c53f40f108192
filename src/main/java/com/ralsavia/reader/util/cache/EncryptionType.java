package com.ralsavia.reader.util.cache;

public enum EncryptionType {
	Nothing,
	Obfuscate,
	AES128
}
