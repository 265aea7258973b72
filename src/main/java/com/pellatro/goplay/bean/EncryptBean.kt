/*
 * Pairs two mutable strings, serializableId and authCode, with no behavior of their own.
 */
package com.pellatro.goplay.bean

class EncryptBean(var serializableId: String, var authCode: String) {
}
