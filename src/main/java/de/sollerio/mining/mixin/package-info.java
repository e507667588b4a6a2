/**
 * Applies JSpecify non-null defaults to everything in this package.
 */
@NullMarked
package de.sollerio.mining.mixin;

import org.jspecify.annotations.NullMarked;
