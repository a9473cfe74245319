/** Real text layout (line counts decide the 展开/收起 toggles); one graphics mode keeps every test in the one sandbox that runs the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.example.motherfood;

import org.robolectric.annotation.GraphicsMode;
