/*
 * An empty open base class, with no members for subclasses to inherit.
 */
package com.dalteza.fusionapplication.common.base

open class BaseInteractor
