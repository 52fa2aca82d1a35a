/*
 * Walks the directory tree named by the first argument and collects every .class file path into a
 * list, closing the walk before any file is rewritten. Each class then passes through an ASM
 * ClassRemapper backed by the prefix table, and the rewritten bytes overwrite the same file.
 */
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Rewrites, in place, the old support-library names that a served AAR's classes still use to their androidx names. */
public class Jetify {
    /**
     * The first matching prefix wins, so specific classes such as v4/view/ViewPager must stay
     * above the broader v4/view/ entry.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/animation/", "androidx/interpolator/view/animation/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // Keeps the suffix, so android/support/v4/view/ViewPager$Listener becomes
                // androidx/viewpager/widget/ViewPager$Listener; names matching no prefix pass
                // unchanged.
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        List<Path> files;
        try (Stream<Path> s = Files.walk(Paths.get(args[0]))) {
            files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path p : files) {
            ClassReader reader = new ClassReader(Files.readAllBytes(p));
            // Flag 0 recomputes neither frames nor stack sizes.
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassRemapper(writer, remapper), 0);
            Files.write(p, writer.toByteArray());
        }
    }
}
