// Stand-in server (not the real one): runs tasks by ticks when the server ticks.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {

    private final StandInServer server;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    private final class Task implements BukkitTask {

        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long next;

        Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            tasks.remove(this);
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(() -> server.guard("async task", task), plugin.getDescription().getName());
        thread.setDaemon(true);
        thread.start();
        // The returned task is not in the list, so cancelling it cannot stop the thread, unlike on
        // Bukkit's scheduler.
        return new Task(plugin, task, currentTick, 0);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** One server tick: runs each task that is due, repeating ones again after their period. */
    void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next <= currentTick && tasks.contains(task)) {
                // A zero period runs once here; Bukkit's scheduler turns a timer period of zero
                // into one tick.
                if (task.period > 0) {
                    task.next += task.period;
                } else {
                    tasks.remove(task);
                }
                server.guard("task", task.runnable);
            }
        }
    }
}
