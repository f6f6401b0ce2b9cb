/*
 * Carries a server message, possibly null, for display in a toast.
 */
package model

class ToastResponse(val message: String?)
