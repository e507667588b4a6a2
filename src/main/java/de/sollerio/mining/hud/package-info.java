/**
 * Makes JSpecify treat types in this package as non-null.
 */
@NullMarked
package de.sollerio.mining.hud;

import org.jspecify.annotations.NullMarked;
