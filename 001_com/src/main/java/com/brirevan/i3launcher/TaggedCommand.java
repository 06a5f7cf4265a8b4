/*
 * Command whose result is built by pairing its name with its index and passing the pair's two
 * parts to create as flag and data.
 */
package com.brirevan.i3launcher;

import android.util.Pair;

public abstract class TaggedCommand extends Command {

    @Override
    public Command.Result createResult() {
        Pair pair = PairUtils.of(getName(), getIndex());
        return create((String) pair.first, (String) pair.second);
    }

    public abstract int getIndex();

    public abstract TaggedCommand withIndex(String key, int index);

    public abstract Command.Result create(String flag, String data);

    public abstract String getName();

}
