#!/usr/bin/env python3
"""The sources that the build compiles: src/main/java and stubs/java, less the classes that
build-excludes.txt names (paths under src/main/java, globs allowed; '#' starts a comment).
kotlinc takes only folders, so the build compiles a copy: target/build-src, kept in step here."""
import fnmatch, os, pathlib, shutil, sys
base, out = pathlib.Path(sys.argv[1]), pathlib.Path(sys.argv[2])
pats = []
ex = base / 'build-excludes.txt'
if ex.exists():
    for line in ex.read_text(encoding='utf-8').splitlines():
        line = line.split('#', 1)[0].strip()
        if line:
            pats.append(line)
want = {}
for root in (base / 'src/main/java', base / 'stubs/java'):
    if not root.is_dir():
        continue
    for f in root.rglob('*'):
        if f.is_file() and f.suffix in ('.kt', '.java'):
            rel = f.relative_to(root).as_posix()
            if root.name == 'java' and root.parent.name == 'main' and any(
                    fnmatch.fnmatchcase(rel, p) or rel.startswith(p.rstrip('/') + '/') for p in pats):
                continue
            want[rel] = f
have = {f.relative_to(out).as_posix() for f in out.rglob('*') if f.is_file()} if out.exists() else set()
for rel in have - set(want):
    (out / rel).unlink()
n = 0
for rel, f in want.items():
    d = out / rel
    st = f.stat()
    if d.exists() and d.stat().st_mtime == st.st_mtime and d.stat().st_size == st.st_size:
        continue
    d.parent.mkdir(parents=True, exist_ok=True)
    shutil.copy2(f, d)
    n += 1
print('build-sources: %d files (%d copied), %d excluded patterns' % (len(want), n, len(pats)))
