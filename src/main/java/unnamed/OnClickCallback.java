package unnamed;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The click listener of the generated *_ViewBinding classes: Butter Knife's debouncing listener,
 * whose doClick receives the click.
 */
public abstract class OnClickCallback extends DebouncingOnClickListener {
}
