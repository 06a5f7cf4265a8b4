// Stand-in for AlphaPlayer's media player factory (alpha_player SDK, not served by any registry).
package com.brirevan.i3launcher;

public class AlphaPlayerFactory {
}
