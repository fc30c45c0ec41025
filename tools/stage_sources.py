#!/usr/bin/env python3
"""Copy src/main/java into target/main-src, leaving out the files named in build-excludes.txt
(paths relative to src/main/java; '#' starts a comment). kotlinc compiles the copy.
Usage: stage_sources.py <project dir> <out dir> [excludes file]"""
import os, shutil, sys
proj, out = sys.argv[1:3]
src = os.path.join(proj, 'src/main/java')
excl = set()
lst = sys.argv[3] if len(sys.argv) > 3 else os.path.join(proj, 'build-excludes.txt')
if os.path.exists(lst):
    for line in open(lst):
        line = line.split('#', 1)[0].strip()
        if line: excl.add(os.path.normpath(line))
shutil.rmtree(out, ignore_errors=True)
n = 0
for root, dirs, files in os.walk(src):
    for f in files:
        rel = os.path.normpath(os.path.relpath(os.path.join(root, f), src))
        if rel in excl: continue
        os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
        shutil.copy2(os.path.join(root, f), os.path.join(out, rel)); n += 1
print(f'stage_sources: {n} files staged, {len(excl)} left out (build-excludes.txt)')
