// Stand-in for the ButterKnife runtime: the handle that clears a binding.
package butterknife;

public interface Unbinder {
    void unbind();

    Unbinder EMPTY = () -> { };
}
