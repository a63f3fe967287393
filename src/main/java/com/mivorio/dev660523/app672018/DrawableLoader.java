/*
 * Declares no members of its own and only extends ImageLoader.
 */
package com.mivorio.dev660523.app672018;

public interface DrawableLoader extends ImageLoader {
}
