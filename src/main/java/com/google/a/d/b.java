package com.google.a.d;

import com.google.a.b.a.h;
import com.google.a.b.u;

final class b extends u {
  // Turns a pending name token into the matching value token.
  @Override public void a(a_2 reader) {
    if (reader instanceof h) {
      ((h) reader).o();
      return;
    }

    // A cached token of 0 is computed first; then 13, 12 and 14 become 9, 8 and 10, and any other
    // token throws.
    int token = reader.i;
    if (token == 0) {
      token = a_2.access$800(reader);
    }
    if (token == 13) {
      reader.i = 9;
    } else if (token == 12) {
      reader.i = 8;
    } else if (token == 14) {
      reader.i = 10;
    } else {
      throw new IllegalStateException("Expected a name but was " + reader.f() + "  "
          + "at line " + reader.v() + " column " + reader.w() + " path " + reader.q());
    }
  }
}
