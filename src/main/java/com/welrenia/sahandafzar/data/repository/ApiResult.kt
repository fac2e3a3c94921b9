/*
 * Outcome of a repository call: a typed value or an error message.
 */
package com.welrenia.sahandafzar.data.repository

sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Error(val message: String) : ApiResult<Nothing>()
}
