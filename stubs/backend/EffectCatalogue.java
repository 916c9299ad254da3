// Stand-in replacement of the app's back end, for this machine only; this is NOT the real server.
// The effect catalogue, read from a folder of .zip files each time it is asked for:
//
//   <dir>/audio/[<category>/]*.zip       common list (api/effect/commonEffectList), type "音频", scope "all"
//   <dir>/video/[<category>/]*.zip       common list, type "视频", scope "all"
//   <dir>/user/audio/[<category>/]*.zip  signed-in list (app/effect/effectList), type "音频", scope "assign"
//   <dir>/user/video/[<category>/]*.zip  signed-in list, type "视频", scope "assign"
//   <dir>/community/<id>.zip             community effect <id> (sys/effect/getMulEffectInfo, downloadMul)
//
// The category is the name of the sub-folder holding the zip, or "default" for a zip lying directly in
// audio/ or video/. The effect id is a stable hash of the scope and the relative path.
package stubs.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;

public final class EffectCatalogue {
    public static final String AUDIO = "音频";
    public static final String VIDEO = "视频";
    public static final String SCOPE_COMMON = "all";
    public static final String SCOPE_USER = "assign";
    static final String DEFAULT_CATEGORY = "default";

    /** One ZippedEffectResource as the client reads it; file is not sent. */
    static final class Resource {
        int _id = 0;
        String id;
        String name;
        String suffix = "zip";
        double size;
        long originalSize;
        String createTime;
        int delFlag = 0;
        String type;
        String scope;
        String effectCategory;
        String effectCategoryEnText;
        String effectCategoryCnText;
        Float effectCategoryOrder;
        transient Path file;
    }

    /** One ZippedEffectCategory as the client reads it. */
    static final class Category {
        String value;
        String text;
        String itemEnText;
        String description;
        Float sortOrder;
    }

    private final Path dir;

    /** dir may be null: then every list is empty. */
    public EffectCatalogue(Path dir) {
        this.dir = dir;
    }

    public Path dir() {
        return dir;
    }

    /** {effectList, categoryList} for scope "all" or "assign". */
    Map<String, Object> list(String scope) throws IOException {
        List<Resource> resources = resources(scope);
        TreeSet<String> names = new TreeSet<>();
        for (Resource r : resources) {
            names.add(r.effectCategory);
        }
        List<String> ordered = new ArrayList<>(names);
        List<Category> categories = new ArrayList<>();
        for (String name : ordered) {
            Category c = new Category();
            c.value = name;
            c.text = name;
            c.itemEnText = name;
            c.description = name;
            c.sortOrder = (float) (ordered.indexOf(name) + 1);
            categories.add(c);
        }
        for (Resource r : resources) {
            r.effectCategoryOrder = (float) (ordered.indexOf(r.effectCategory) + 1);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("effectList", resources);
        result.put("categoryList", categories);
        return result;
    }

    /** The effect with this id in the given scope, or null. */
    Resource find(String scope, String id) throws IOException {
        for (Resource r : resources(scope)) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The zip of community effect id (community/<id>.zip), or null. */
    Path communityFile(String id) throws IOException {
        if (dir == null) {
            return null;
        }
        Path folder = dir.resolve("community");
        if (!Files.isDirectory(folder)) {
            return null;
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(p -> p.getFileName().toString().equals(id + ".zip") && Files.isRegularFile(p))
                    .findFirst().orElse(null);
        }
    }

    /** CommunityEffect {itemValue, itemEnText, itemText}, all the id; null when there is no such zip. */
    Map<String, String> communityInfo(String id) throws IOException {
        if (communityFile(id) == null) {
            return null;
        }
        Map<String, String> info = new LinkedHashMap<>();
        info.put("itemValue", id);
        info.put("itemEnText", id);
        info.put("itemText", id);
        return info;
    }

    private List<Resource> resources(String scope) throws IOException {
        List<Resource> list = new ArrayList<>();
        if (dir == null) {
            return list;
        }
        Path base = SCOPE_USER.equals(scope) ? dir.resolve("user") : dir;
        addFolder(list, scope, base.resolve("audio"), AUDIO);
        addFolder(list, scope, base.resolve("video"), VIDEO);
        return list;
    }

    private void addFolder(List<Resource> list, String scope, Path folder, String type) throws IOException {
        if (!Files.isDirectory(folder)) {
            return;
        }
        List<Path> zips;
        try (Stream<Path> files = Files.walk(folder, 2)) {
            zips = files.filter(p -> Files.isRegularFile(p)
                            && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip"))
                    .sorted().toList();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        for (Path zip : zips) {
            String relative = dir.relativize(zip).toString().replace('\\', '/');
            Path parent = zip.getParent();
            String category = parent.equals(folder) ? DEFAULT_CATEGORY : parent.getFileName().toString();
            long bytes = Files.size(zip);
            Resource r = new Resource();
            r.id = UUID.nameUUIDFromBytes((scope + ":" + relative).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "");
            r.name = zip.getFileName().toString();
            r.size = Math.round(bytes / 1048576.0 * 100) / 100.0;
            r.originalSize = bytes;
            r.createTime = format.format(new Date(Files.getLastModifiedTime(zip).toMillis()));
            r.type = type;
            r.scope = scope;
            r.effectCategory = category;
            r.effectCategoryEnText = category;
            r.effectCategoryCnText = category;
            r.file = zip;
            list.add(r);
        }
    }
}
