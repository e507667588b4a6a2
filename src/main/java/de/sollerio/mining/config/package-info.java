@NullMarked
package de.sollerio.mining.config;

import org.jspecify.annotations.NullMarked;
