#!/usr/bin/env python3
"""Moves the app's resource types down by one type id in an apk that aapt built.

R.java gives the app's first resource type (color) the type id 0x01, which aapt 1 keeps for
attr. The app declares no attr of its own, so res/values/public.xml pins every id one type
higher and this script moves them back: type chunk ids, the type string order, and every
0x7f reference in resources.arsc and in the compiled XML files of the apk.
Usage: pin_resource_ids.py IN.apk OUT.apk
"""
import struct
import sys
import zipfile

REFERENCE_TYPES = (0x01, 0x02, 0x07)


def moved(ref):
    if ref >> 24 == 0x7f and (ref >> 16) & 0xff >= 2:
        return ref - 0x10000
    return ref


def patch_value(buf, at):
    """Patches the Res_value at offset at."""
    data_type = buf[at + 3]
    if data_type in REFERENCE_TYPES:
        ref = struct.unpack_from("<I", buf, at + 4)[0]
        struct.pack_into("<I", buf, at + 4, moved(ref))


def patch_ref(buf, at):
    struct.pack_into("<I", buf, at, moved(struct.unpack_from("<I", buf, at)[0]))


def rotate_type_strings(buf, at):
    """Puts the pool's first string (attr) last; the string data stays as it is."""
    _, header_size, _ = struct.unpack_from("<HHI", buf, at)
    count = struct.unpack_from("<I", buf, at + 8)[0]
    offsets = list(struct.unpack_from("<%dI" % count, buf, at + header_size))
    struct.pack_into("<%dI" % count, buf, at + header_size, *(offsets[1:] + offsets[:1]))
    return count


def patch_table(buf):
    _, header_size, _ = struct.unpack_from("<HHI", buf, 0)
    at = header_size
    while at < len(buf):
        kind, _, size = struct.unpack_from("<HHI", buf, at)
        if kind == 0x0200:
            patch_package(buf, at, size)
        at += size


def patch_package(buf, start, size):
    _, header_size, _ = struct.unpack_from("<HHI", buf, start)
    type_strings = struct.unpack_from("<I", buf, start + 8 + 4 + 256)[0]
    types = rotate_type_strings(buf, start + type_strings)
    at = start + header_size
    while at < start + size:
        kind, chunk_header, chunk_size = struct.unpack_from("<HHI", buf, at)
        if kind in (0x0201, 0x0202):
            # attr, the first type, goes last, where its name now stands.
            buf[at + 8] = types if buf[at + 8] == 1 else buf[at + 8] - 1
        if kind == 0x0201:
            patch_type(buf, at, chunk_header)
        at += chunk_size


def patch_type(buf, at, header_size):
    count, entries_start = struct.unpack_from("<II", buf, at + 12)
    for i in range(count):
        off = struct.unpack_from("<I", buf, at + header_size + 4 * i)[0]
        if off == 0xffffffff:
            continue
        entry = at + entries_start + off
        entry_size, flags = struct.unpack_from("<HH", buf, entry)
        if flags & 0x0001:
            patch_ref(buf, entry + 8)
            maps = struct.unpack_from("<I", buf, entry + 12)[0]
            for m in range(maps):
                item = entry + entry_size + 12 * m
                patch_ref(buf, item)
                patch_value(buf, item + 4)
        else:
            patch_value(buf, entry + entry_size)


def patch_xml(buf):
    _, header_size, _ = struct.unpack_from("<HHI", buf, 0)
    at = header_size
    while at < len(buf):
        kind, chunk_header, size = struct.unpack_from("<HHI", buf, at)
        if kind == 0x0102:
            ext = at + chunk_header
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(attr_count):
                patch_value(buf, ext + attr_start + attr_size * i + 12)
        at += size


def main(src, dst):
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, "w") as zout:
        for info in zin.infolist():
            data = bytearray(zin.read(info.filename))
            if info.filename == "resources.arsc":
                patch_table(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                patch_xml(data)
            zout.writestr(info, bytes(data), compress_type=info.compress_type)


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
