#!/usr/bin/env python3
"""Build helper for aapt1 (Debian) and Robolectric.

  resources.py public  R.java OUT_DIR RES_DIR...   writes OUT_DIR/values/public.xml that pins every
      resource that exists in RES_DIR... to the id that the kept R.java gives it (anim moves to a free
      type slot, since aapt1 wants slot 1 empty or attr), and gives each other type a free slot.
  resources.py rclass  R.txt OUT_SRC AAR_DIR...      writes each library's R.java (package from its
      manifest, fields from its R.txt) with the ids of the app's R.txt.
"""
import os, re, sys
import xml.etree.ElementTree as ET

ANIM_SLOT = 0x15  # R.java.s anim lines use this slot too
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
              "integer": "integer", "array": "array", "string-array": "array", "integer-array": "array",
              "plurals": "plurals", "attr": "attr", "fraction": "fraction", "drawable": "drawable"}


def existing(res_dirs):
    found = {}
    def add(t, n):
        found.setdefault(t, set()).add(n)
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            path = os.path.join(res, folder)
            if not os.path.isdir(path):
                continue
            rtype = folder.split("-")[0]
            for f in sorted(os.listdir(path)):
                full = os.path.join(path, f)
                if rtype == "values":
                    if not f.endswith(".xml") or f == "public.xml":
                        continue
                    for el in ET.parse(full).getroot():
                        name = el.get("name")
                        if name is None:
                            continue
                        if el.tag == "item":
                            add(el.get("type"), name)
                        elif el.tag == "declare-styleable":
                            for a in el.findall("attr"):
                                if not a.get("name").startswith("android:"):
                                    add("attr", a.get("name"))
                        elif el.tag in VALUE_TAGS:
                            add(VALUE_TAGS[el.tag], name)
                else:
                    add(rtype, f.split(".")[0])
                    if f.endswith(".xml") and rtype in ("layout", "menu", "xml", "drawable", "navigation"):
                        with open(full, encoding="utf-8") as fh:
                            for n in re.findall(r'"@\+id/([A-Za-z0-9_.]+)"', fh.read()):
                                add("id", n)
    return found


def public(r_java, out_dir, res_dirs):
    found = existing(res_dirs)
    kept, rtype = {}, None
    with open(r_java, encoding="utf-8") as fh:
        for line in fh:
            m = re.search(r"static final class (\w+)", line)
            if m:
                rtype = m.group(1)
            m = re.search(r"public static int (\w+) = (\d+);", line)
            if m and rtype != "styleable":
                kept.setdefault(rtype, {})[m.group(1)] = int(m.group(2))
    lines, ids, used, pinned, last = [], [], set(), set(), {}
    for rtype, fields in kept.items():
        names = {n.replace(".", "_"): n for n in found.get(rtype, ())}
        for field, value in fields.items():
            if rtype == "anim":
                value = (value & 0xff00ffff) | (ANIM_SLOT << 16)
            used.add((value >> 16) & 0xff)
            last[rtype] = max(last.get(rtype, 0), value)
            if field in names:
                pinned.add(rtype)
                lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (rtype, names[field], value))
                if rtype == "id":
                    ids.append('  <item type="id" name="%s"/>' % names[field])
    free = (s for s in range(2, 0x7f) if s not in used)
    for rtype in sorted(set(found) - pinned):
        value = last[rtype] + 1 if rtype in last else (0x7f000000 | next(free) << 16)
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (rtype, sorted(found[rtype])[0], value))
    os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
    with open(os.path.join(out_dir, "values", "public.xml"), "w", encoding="utf-8") as fh:
        fh.write("<resources>\n" + "\n".join(ids + lines) + "\n</resources>\n")


def rclass(r_txt, out_src, aar_dirs):
    values = {}
    with open(r_txt, encoding="utf-8") as fh:
        for line in fh:
            kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
            values[(rtype, name)] = (kind, value)
    for aar in aar_dirs:
        lib_txt = os.path.join(aar, "R.txt")
        if not os.path.isfile(lib_txt) or os.path.getsize(lib_txt) == 0:
            continue
        package = ET.parse(os.path.join(aar, "AndroidManifest.xml")).getroot().get("package")
        classes = {}
        with open(lib_txt, encoding="utf-8") as fh:
            for line in fh:
                kind, rtype, name, _ = line.rstrip("\n").split(" ", 3)
                if (rtype, name) in values:
                    classes.setdefault(rtype, []).append((kind, name, values[(rtype, name)][1]))
        folder = os.path.join(out_src, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as fh:
            fh.write("package %s;\n\npublic final class R {\n" % package)
            for rtype, fields in classes.items():
                fh.write("  public static final class %s {\n" % rtype)
                for kind, name, value in fields:
                    value = "new int[] " + value if kind == "int[]" else value
                    fh.write("    public static %s %s = %s;\n" % (kind, name, value))
                fh.write("  }\n")
            fh.write("}\n")


if __name__ == "__main__":
    {"public": public, "rclass": rclass}[sys.argv[1]](sys.argv[2], sys.argv[3], sys.argv[4:])
