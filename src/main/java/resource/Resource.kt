/*
 * A three-state result holding data on success, a loading marker, or the error that was thrown.
 */
package resource

sealed class Resource<T> {
    class Success<T>(val data: T) : Resource<T>()
    class Loading<T> : Resource<T>()
    class Error<T>(val throwable: Throwable) : Resource<T>()
}
