/**
 * Puts this package under JSpecify non-null defaults.
 */
@NullMarked
package de.sollerio.mining.screen;

import org.jspecify.annotations.NullMarked;
