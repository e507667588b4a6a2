@NullMarked
package de.sollerio.mining.database;

import org.jspecify.annotations.NullMarked;
