@NullMarked
package de.sollerio.mining.command;

import org.jspecify.annotations.NullMarked;
