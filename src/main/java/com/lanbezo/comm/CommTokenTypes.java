package com.lanbezo.comm;

/**
 * Token types shared by CommLexer and CommParser. Both use the token
 * type numbers directly, so no constant is declared here.
 */
interface CommTokenTypes {
}
