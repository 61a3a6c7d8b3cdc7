/*
 * Declares an empty package-private class with no members.
 */
package com.ixtario.easylife.network;

class Placeholder {}
