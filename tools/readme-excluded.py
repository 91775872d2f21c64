#!/usr/bin/env python3
"""Prints the files that pom.xml still keeps out of the build, as the README lists them."""
import re
for f in re.findall(r'<exclude>(.*?)</exclude>', open('pom.xml').read()):
    print('- `src/main/java/%s`' % f)
