#!/usr/bin/env python3
"""Compile, add every file with a compile error to build-excludes.txt (section "# not compiling yet"),
repeat until the build compiles: run it after bringing classes in, having dropped their lines.
usage: tools/excludes-fixpoint.py [PROJECT_DIR] [--once]"""
import re, subprocess, sys, pathlib
base = pathlib.Path(sys.argv[1] if len(sys.argv) > 1 and not sys.argv[1].startswith('-') else '.').resolve()
once = '--once' in sys.argv
ex = base / 'build-excludes.txt'
MARK = '# not compiling yet (shrinks as the issues bring them in)'
for it in range(40):
    r = subprocess.run(['mvn', '-B', '-o', 'compile'], cwd=base, capture_output=True, text=True)
    log = r.stdout + r.stderr
    (base / 'target').mkdir(exist_ok=True)
    (base / 'target' / 'fixpoint.log').write_text(log)
    bad = set()
    for m in re.finditer(r'^\[ERROR\] (/\S+?\.(?:kt|java))(?::| )', log, re.M):
        p = m.group(1)
        if '/target/build-src/' in p:
            bad.add(p.split('/target/build-src/', 1)[1])
        elif '/src/main/java/' in p:
            bad.add(p.split('/src/main/java/', 1)[1])
    if r.returncode == 0:
        print('compiles after', it, 'rounds'); break
    if not bad:
        print(log[-3000:]); sys.exit('build fails with no file to exclude')
    bad = {b for b in bad if (base / 'src/main/java' / b).exists()}
    if not bad:
        print(log[-3000:]); sys.exit('errors only in stubs/ or generated files')
    text = ex.read_text() if ex.exists() else ''
    if MARK not in text:
        text = text.rstrip('\n') + '\n\n' + MARK + '\n'
    text = text.rstrip('\n') + '\n' + ''.join(b + '\n' for b in sorted(bad))
    ex.write_text(text)
    print('round', it, 'excluded', len(bad), flush=True)
    if once:
        break
