#!/usr/bin/env python3
"""Unpacks every AAR in <target>/aar-files into <target>/aars/<name>/ and merges the classes of
its classes.jar (and of its libs/*.jar) into <target>/classes, the output of this module, with the
Kotlin module files that let kotlinc find their top-level functions."""
import io, os, sys, zipfile

target = sys.argv[1]
classes = os.path.join(target, "classes")
for name in sorted(os.listdir(os.path.join(target, "aar-files"))):
    if not name.endswith(".aar"):
        continue
    out = os.path.join(target, "aars", name[:-4])
    with zipfile.ZipFile(os.path.join(target, "aar-files", name)) as aar:
        aar.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith(".class") or entry.endswith(".kotlin_module"):
                        z.extract(entry, classes)
