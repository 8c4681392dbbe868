#!/usr/bin/env python3
"""Gives back to the app's R.java the styleable entries of android: attributes that aapt v1 could not
link (newer than its framework-res, e.g. android:lStar), so that the AARs' code that reads
R.styleable.X_android_lStar finds the field. Each attribute takes its id from Robolectric's android-all
(android.R$attr); the styleable's array stays sorted and its index fields are renumbered.
usage: restore-attrs.py R_JAVA ANDROID_ALL_JAR DROPPED_LIST..."""
import re, subprocess, sys

r_java, jar, lists = sys.argv[1], sys.argv[2], sys.argv[3:]
want = {}
for f in (f for f in lists if __import__('os').path.exists(f)):
    for line in open(f, encoding='utf-8'):
        if line.strip():
            styleable, attr = line.split()
            want.setdefault(styleable, set()).add(attr.split(':', 1)[1])
if not want:
    sys.exit(0)
javap = subprocess.run(['javap', '-constants', '-cp', jar, 'android.R$attr'], capture_output=True, text=True).stdout
ids = {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (\d+);', javap)}
s = open(r_java, encoding='utf-8').read()
arrays = {m.group(1): m for m in re.finditer(r'public static final int\[\] (\w+) = \{([^}]*)\};', s)}
names = sorted(arrays, key=len, reverse=True)

def owner(field):
    return next((a for a in names if field.startswith(a + '_')), None)

edits = {}
for styleable, attrs in want.items():
    m = arrays.get(styleable)
    if not m:
        continue
    values = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
    fields = {int(f.group(2)): f.group(1) for f in re.finditer(r'public static final int (%s_\w+) = (\d+);' % styleable, s)
              if owner(f.group(1)) == styleable}
    entries = [(v, fields.get(i)) for i, v in enumerate(values)]
    for a in sorted(attrs):
        if a in ids and ids[a] not in values:
            entries.append((ids[a], '%s_android_%s' % (styleable, a)))
    entries.sort()
    edits[styleable] = entries

for styleable, entries in edits.items():
    arr = 'public static final int[] %s = {\n            %s\n        };' % (
        styleable, ', '.join('0x%08x' % v for v, _ in entries))
    s = re.sub(r'public static final int\[\] %s = \{[^}]*\};' % styleable, lambda _: arr, s, count=1)
    for i, (_, field) in enumerate(entries):
        if field is None:
            continue
        line = 'public static final int %s = %d;' % (field, i)
        s, n = re.subn(r'public static final int %s = \d+;' % field, line, s)
        if not n:
            s = s.replace(arr, arr + '\n        ' + line, 1)
open(r_java, 'w', encoding='utf-8').write(s)
