/*
 * The open AppCompatActivity base that MainActivity's Hilt-generated parent extends.
 */
package com.dalteza.fusionapplication.common.base

import androidx.appcompat.app.AppCompatActivity

open class CbreActivity : AppCompatActivity()
