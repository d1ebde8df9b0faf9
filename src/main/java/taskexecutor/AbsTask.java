/*
 * A Runnable base class that carries a name for the task.
 */
package taskexecutor;

public abstract class AbsTask implements Runnable {
    public final String name;

    public AbsTask(String name) {
        this.name = name;
    }
}
