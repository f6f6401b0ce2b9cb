// Stand-in for the Gallagher Mobile Access SDK (com.gallagher.security.mobileaccess), which no registry serves.
package com.gallagher.security.mobileaccess

enum class SecondFactorAuthenticationType { FINGERPRINT, PIN }
