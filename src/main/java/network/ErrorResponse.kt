package network

/** code: the server's numeric code (else the HTTP status); errorCode: the server's text code. */
class ErrorResponse(
    @JvmField val message: String? = null,
    @JvmField val code: Int? = null,
    @JvmField val errorCode: String? = null,
)
