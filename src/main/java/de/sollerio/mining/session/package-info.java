@NullMarked
package de.sollerio.mining.session;

import org.jspecify.annotations.NullMarked;
