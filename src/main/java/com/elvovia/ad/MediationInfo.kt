package com.elvovia.ad

/**
 * Data class, so equality and hashCode compare both name and version.
 */
data class MediationInfo(

    /**
     * mediation SDK 名.
     */
    val name: String,

    /**
     * mediation SDK バージョン.
     */
    val version: String

)
