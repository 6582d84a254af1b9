#!/usr/bin/env python3
"""Build step: pins every resource that res/ defines to the id that the committed R.java gives it.

Writes res/values/ids.xml (every @+id that res/ declares) and res/values/public.xml (one <public>
entry per defined resource); both are generated, not committed. Run from the project root.
"""
import os, re, sys

R_JAVA = "src/main/java/eu/inmite/prj/lag/radiotyc/android/R.java"
FILE_TYPES = {"drawable", "layout", "anim", "raw", "menu", "color", "xml"}
GENERATED = {"ids.xml", "public.xml"}

ids = {}
kind = None
for line in open(R_JAVA, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-f]{8});", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

defined = set()
declared_ids = set()
for folder in sorted(os.listdir("res")):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join("res", folder))):
        if name in GENERATED:
            continue
        text = open(os.path.join("res", folder, name), encoding="utf-8", errors="ignore").read() \
            if name.endswith(".xml") else ""
        declared_ids.update(re.findall(r'"@\+id/(\w+)"', text))
        if kind in FILE_TYPES:
            defined.add((kind, name.split(".")[0]))
        elif kind == "values":
            for tag, res_name in re.findall(r'<(string|color|dimen|style|attr|integer|bool)\s+name="([\w.]+)"', text):
                defined.add((tag, res_name))
            for res_name in re.findall(r'<item\s+type="id"\s+name="(\w+)"', text):
                defined.add(("id", res_name))
defined.update(("id", name) for name in declared_ids)

missing = sorted(d for d in defined if (d[0], d[1].replace(".", "_")) not in ids)
if missing:
    sys.exit("resources that R.java does not name: %s" % missing)

with open("res/values/ids.xml", "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(declared_ids):
        out.write('    <item type="id" name="%s"/>\n' % name)
    out.write("</resources>\n")

with open("res/values/public.xml", "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined):
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[(kind, name.replace(".", "_"))]))
    out.write("</resources>\n")
