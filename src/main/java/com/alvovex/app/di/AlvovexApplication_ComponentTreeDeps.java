/*
 * Declares an empty final class with no fields or methods.
 */
package com.alvovex.app.di;

public final class AlvovexApplication_ComponentTreeDeps {
}
