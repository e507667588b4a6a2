@NullMarked
package de.sollerio.mining;

import org.jspecify.annotations.NullMarked;
